/*
 * Empty base type that BannerBeans2 extends; it holds no fields.
 */
package com.obdevex.kids.ui.banner;

public class BannerBeans {
}
