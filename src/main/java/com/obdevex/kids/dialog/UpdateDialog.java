package com.obdevex.kids.dialog;

/** The type of a HomeActivity field that nothing sets. */
public class UpdateDialog {
}
