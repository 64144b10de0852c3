// Stands in for the carrier one-key login SDK's auth page UI settings. A plain stand-in: the
// builder accepts every setting; no auth page UI is drawn from it.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;


/**
 * Every builder setter drops its arguments and returns the same builder, and the class itself
 * holds no fields, so no setting can be read back; in the real SDK the config keeps these values
 * and the auth page is laid out from them.
 */
public class AuthUIConfig {
    public static class Builder {
        public Builder setNavHidden(boolean value) { return this; }
        public Builder setStatusBarHidden(boolean value) { return this; }
        public Builder setLogoHidden(boolean value) { return this; }
        public Builder setLogoOffsetY(int value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoImgPath(String value) { return this; }
        public Builder setNumberColor(int value) { return this; }
        public Builder setNumFieldOffsetY(int value) { return this; }
        public Builder setNumberSize(int value) { return this; }
        public Builder setSloganOffsetY(int value) { return this; }
        public Builder setSloganTextSize(int value) { return this; }
        public Builder setPrivacyOperatorIndex(int value) { return this; }
        public Builder setSloganTextColor(int value) { return this; }
        public Builder setLogBtnWidth(int value) { return this; }
        public Builder setLogBtnHeight(int value) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int value) { return this; }
        public Builder setLogBtnTextColor(int value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnBackgroundPath(String value) { return this; }
        public Builder setLogBtnOffsetY(int value) { return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable value) { return this; }
        public Builder setLogBtnToastHidden(boolean value) { return this; }
        public Builder setSwitchAccHidden(boolean value) { return this; }
        public Builder setSwitchAccText(String value) { return this; }
        public Builder setSwitchAccTextColor(int value) { return this; }
        public Builder setSwitchAccTextSize(int value) { return this; }
        public Builder setSwitchOffsetY(int value) { return this; }
        public Builder setVendorPrivacyPrefix(String value) { return this; }
        public Builder setVendorPrivacySuffix(String value) { return this; }
        public Builder setPrivacyBefore(String value) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        public Builder setPrivacyConectTexts(String[] value) { return this; }
        public Builder setPrivacyEnd(String value) { return this; }
        public Builder setPrivacyOffsetY(int value) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setProtocolLayoutGravity(int value) { return this; }
        public Builder setUncheckedImgDrawable(Drawable value) { return this; }
        public Builder setCheckedImgDrawable(Drawable value) { return this; }
        public Builder setCheckBoxWidth(int value) { return this; }
        public Builder setCheckBoxHeight(int value) { return this; }
        public Builder setDialogWidth(int value) { return this; }
        public Builder setDialogHeight(int value) { return this; }
        public Builder setTapAuthPageMaskClosePage(boolean value) { return this; }
        public Builder setScreenOrientation(int value) { return this; }
        public Builder setPageBackgroundDrawable(Drawable value) { return this; }
        public Builder setProtocolAction(String value) { return this; }
        public Builder setPackageName(String value) { return this; }
        public Builder setPrivacyAlertIsNeedShow(boolean value) { return this; }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) { return this; }
        public Builder setPrivacyAlertMaskIsNeedShow(boolean value) { return this; }
        public Builder setPrivacyAlertAlignment(int value) { return this; }
        public Builder setPrivacyAlertBackgroundColor(int value) { return this; }
        public Builder setPrivacyAlertOneColor(int value) { return this; }
        public Builder setPrivacyAlertTwoColor(int value) { return this; }
        public Builder setPrivacyAlertThreeColor(int value) { return this; }
        public Builder setPrivacyAlertOperatorColor(int value) { return this; }
        public Builder setPrivacyAlertWidth(int value) { return this; }
        public Builder setPrivacyAlertHeight(int value) { return this; }
        public Builder setPrivacyAlertCornerRadiusArray(int[] value) { return this; }
        public Builder setPrivacyAlertTitleTextSize(int value) { return this; }
        public Builder setPrivacyAlertTitleColor(int value) { return this; }
        public Builder setPrivacyAlertContentTextSize(int value) { return this; }
        public Builder setPrivacyAlertContentColor(int value) { return this; }
        public Builder setPrivacyAlertContentBaseColor(int value) { return this; }
        public Builder setPrivacyAlertContentHorizontalMargin(int value) { return this; }
        public Builder setPrivacyAlertContentAlignment(int value) { return this; }
        public Builder setPrivacyAlertContentVerticalMargin(int value) { return this; }
        public Builder setPrivacyAlertBtnTextColor(int value) { return this; }

        /**
         * Each call gives a new, empty config whatever was set before, while the real SDK's config
         * carries the values set on its builder.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
