// Stand-in for com.basgeekball:awesome-validation, which no registry here serves: the one style the app uses.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * This stub has only BASIC; the library also defines COLORATION, UNDERLABEL and
     * TEXT_INPUT_LAYOUT.
     */
    BASIC
}
