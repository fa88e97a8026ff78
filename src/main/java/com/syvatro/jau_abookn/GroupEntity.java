package com.syvatro.jau_abookn;

/** A group of the recipient picker (hnoticesearch keeps a list of them). */
public class GroupEntity {
}
