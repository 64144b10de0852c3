// Stands in for the carrier one-key login SDK's auth page UI settings. A plain stand-in: the
// builder accepts every setting into a map; no auth page UI is drawn from it.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavHidden(boolean value) { return put("NavHidden", value); }
        public Builder setStatusBarHidden(boolean value) { return put("StatusBarHidden", value); }
        public Builder setLogoHidden(boolean value) { return put("LogoHidden", value); }
        public Builder setLogoOffsetY(int value) { return put("LogoOffsetY", value); }
        public Builder setLogoWidth(int value) { return put("LogoWidth", value); }
        public Builder setLogoHeight(int value) { return put("LogoHeight", value); }
        public Builder setLogoImgPath(String value) { return put("LogoImgPath", value); }
        public Builder setNumberColor(int value) { return put("NumberColor", value); }
        public Builder setNumFieldOffsetY(int value) { return put("NumFieldOffsetY", value); }
        public Builder setNumberSize(int value) { return put("NumberSize", value); }
        public Builder setSloganOffsetY(int value) { return put("SloganOffsetY", value); }
        public Builder setSloganTextSize(int value) { return put("SloganTextSize", value); }
        public Builder setPrivacyOperatorIndex(int value) { return put("PrivacyOperatorIndex", value); }
        public Builder setSloganTextColor(int value) { return put("SloganTextColor", value); }
        public Builder setLogBtnWidth(int value) { return put("LogBtnWidth", value); }
        public Builder setLogBtnHeight(int value) { return put("LogBtnHeight", value); }
        public Builder setLogBtnMarginLeftAndRight(int value) { return put("LogBtnMarginLeftAndRight", value); }
        public Builder setLogBtnTextColor(int value) { return put("LogBtnTextColor", value); }
        public Builder setLogBtnText(String value) { return put("LogBtnText", value); }
        public Builder setLogBtnBackgroundPath(String value) { return put("LogBtnBackgroundPath", value); }
        public Builder setLogBtnOffsetY(int value) { return put("LogBtnOffsetY", value); }
        public Builder setLogBtnBackgroundDrawable(Drawable value) { return put("LogBtnBackgroundDrawable", value); }
        public Builder setLogBtnToastHidden(boolean value) { return put("LogBtnToastHidden", value); }
        public Builder setSwitchAccHidden(boolean value) { return put("SwitchAccHidden", value); }
        public Builder setSwitchAccText(String value) { return put("SwitchAccText", value); }
        public Builder setSwitchAccTextColor(int value) { return put("SwitchAccTextColor", value); }
        public Builder setSwitchAccTextSize(int value) { return put("SwitchAccTextSize", value); }
        public Builder setSwitchOffsetY(int value) { return put("SwitchOffsetY", value); }
        public Builder setVendorPrivacyPrefix(String value) { return put("VendorPrivacyPrefix", value); }
        public Builder setVendorPrivacySuffix(String value) { return put("VendorPrivacySuffix", value); }
        public Builder setPrivacyBefore(String value) { return put("PrivacyBefore", value); }
        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("AppPrivacyTwo", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int color) { return put("AppPrivacyColor", new int[]{baseColor, color}); }
        public Builder setPrivacyConectTexts(String[] value) { return put("PrivacyConectTexts", value); }
        public Builder setPrivacyEnd(String value) { return put("PrivacyEnd", value); }
        public Builder setPrivacyOffsetY(int value) { return put("PrivacyOffsetY", value); }
        public Builder setPrivacyTextSize(int value) { return put("PrivacyTextSize", value); }
        public Builder setProtocolLayoutGravity(int value) { return put("ProtocolLayoutGravity", value); }
        public Builder setUncheckedImgDrawable(Drawable value) { return put("UncheckedImgDrawable", value); }
        public Builder setCheckedImgDrawable(Drawable value) { return put("CheckedImgDrawable", value); }
        public Builder setCheckBoxWidth(int value) { return put("CheckBoxWidth", value); }
        public Builder setCheckBoxHeight(int value) { return put("CheckBoxHeight", value); }
        public Builder setDialogWidth(int value) { return put("DialogWidth", value); }
        public Builder setDialogHeight(int value) { return put("DialogHeight", value); }
        public Builder setTapAuthPageMaskClosePage(boolean value) { return put("TapAuthPageMaskClosePage", value); }
        public Builder setScreenOrientation(int value) { return put("ScreenOrientation", value); }
        public Builder setPageBackgroundDrawable(Drawable value) { return put("PageBackgroundDrawable", value); }
        public Builder setProtocolAction(String value) { return put("ProtocolAction", value); }
        public Builder setPackageName(String value) { return put("PackageName", value); }
        public Builder setPrivacyAlertIsNeedShow(boolean value) { return put("PrivacyAlertIsNeedShow", value); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) { return put("PrivacyAlertIsNeedAutoLogin", value); }
        public Builder setPrivacyAlertMaskIsNeedShow(boolean value) { return put("PrivacyAlertMaskIsNeedShow", value); }
        public Builder setPrivacyAlertAlignment(int value) { return put("PrivacyAlertAlignment", value); }
        public Builder setPrivacyAlertBackgroundColor(int value) { return put("PrivacyAlertBackgroundColor", value); }
        public Builder setPrivacyAlertOneColor(int value) { return put("PrivacyAlertOneColor", value); }
        public Builder setPrivacyAlertTwoColor(int value) { return put("PrivacyAlertTwoColor", value); }
        public Builder setPrivacyAlertThreeColor(int value) { return put("PrivacyAlertThreeColor", value); }
        public Builder setPrivacyAlertOperatorColor(int value) { return put("PrivacyAlertOperatorColor", value); }
        public Builder setPrivacyAlertWidth(int value) { return put("PrivacyAlertWidth", value); }
        public Builder setPrivacyAlertHeight(int value) { return put("PrivacyAlertHeight", value); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] value) { return put("PrivacyAlertCornerRadiusArray", value); }
        public Builder setPrivacyAlertTitleTextSize(int value) { return put("PrivacyAlertTitleTextSize", value); }
        public Builder setPrivacyAlertTitleColor(int value) { return put("PrivacyAlertTitleColor", value); }
        public Builder setPrivacyAlertContentTextSize(int value) { return put("PrivacyAlertContentTextSize", value); }
        public Builder setPrivacyAlertContentColor(int value) { return put("PrivacyAlertContentColor", value); }
        public Builder setPrivacyAlertContentBaseColor(int value) { return put("PrivacyAlertContentBaseColor", value); }
        public Builder setPrivacyAlertContentHorizontalMargin(int value) { return put("PrivacyAlertContentHorizontalMargin", value); }
        public Builder setPrivacyAlertContentAlignment(int value) { return put("PrivacyAlertContentAlignment", value); }
        public Builder setPrivacyAlertContentVerticalMargin(int value) { return put("PrivacyAlertContentVerticalMargin", value); }
        public Builder setPrivacyAlertBtnTextColor(int value) { return put("PrivacyAlertBtnTextColor", value); }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
