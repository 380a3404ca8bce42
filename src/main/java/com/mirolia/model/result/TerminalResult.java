/*
 * Carries a single Terminal directly in data, with no nested wrapper class.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Terminal;

public class TerminalResult extends BaseModel {
    private static final long serialVersionUID = 2776878538875787228L;
    public Terminal data ;
 }
