package com.tapjoy.easyapp;

public final class R {
    public static final class color {
        public static final int backgroundColor=2131165201;
        public static final int buttonBorderColor=2131165200;
        public static final int buttonColor=2131165195;
        public static final int buttonTextColor=2131165199;
        public static final int disabledButtonColor=2131165196;
        public static final int headerColor=2131165194;
        public static final int headerTextColor=2131165197;
        public static final int pressedButtonColor=2131165198;
        public static final int tableBackgroundColor=2131165203;
        public static final int tableBorderColor=2131165202;
    }
    public static final class drawable {
        public static final int button_shape_default=2130837505;
        public static final int button_shape_disabled=2130837506;
        public static final int button_shape_pressed=2130837507;
        public static final int custom_button=2130837581;
        public static final int icon=2130837590;
    }
    public static final class id {
        public static final int AdLinearLayout=2131427384;
        public static final int AwardPointsButton=2131427381;
        public static final int DisplayAd=2131427378;
        public static final int GetFeaturedApp=2131427377;
        public static final int GetPointsButton=2131427379;
        public static final int IAPEventButton=2131427382;
        public static final int LinearLayout01=2131427374;
        public static final int OffersButton=2131427376;
        public static final int PointsTextView=2131427375;
        public static final int RelativeLayout01=2131427373;
        public static final int SpendPointsButton=2131427380;
        public static final int TapjoySDKVersionView=2131427383;
    }
    public static final class layout {
        public static final int main=2130903057;
    }
    public static final class string {
        public static final int app_name=2131034112;
    }
}
