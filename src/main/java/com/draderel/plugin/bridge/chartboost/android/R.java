package com.draderel.plugin.bridge.chartboost.android;

public final class R {
    /**
     * Style constants.
     */
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        /** The main theme for the app. */
        public static final int AppTheme = 0x7f060001;
    }
    
    /**
     * String resources.
     */
    public static final class string {
		public static final int app_name = 0x7f050000;
    };
    
    public static final class drawable {
    	public static final int ic_launcher = 0x7f020051;
    };
}
