package com.obdevex.kids.dialog;

/**
 * The type of a HomeActivity field that nothing sets (the update shows in a popup).
 */
public class UpdateDialog {
}
