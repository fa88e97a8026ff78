/*
 * Holds one attendance-edit period as six raw strings, with no parsing or checks; the launcher
 * keeps a static list of these periods.
 */
package com.syvatro.jau_abookn;

/**
 * One attendance-edit period of a semester, as the login reply's currentModifyDateDBList gives it.
 */
public class EditRuleClass {
    String sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date,
            modify_sugang_start_date, modify_sugang_end_date;

    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile and are
     * stored in the wrong fields without any error.
     */
    public EditRuleClass(String sugang_semester_num, String current_modify_date_num, String modify_start_date,
                         String modify_end_date, String modify_sugang_start_date, String modify_sugang_end_date) {
        this.sugang_semester_num = sugang_semester_num;
        this.current_modify_date_num = current_modify_date_num;
        this.modify_start_date = modify_start_date;
        this.modify_end_date = modify_end_date;
        this.modify_sugang_start_date = modify_sugang_start_date;
        this.modify_sugang_end_date = modify_sugang_end_date;
    }
}
