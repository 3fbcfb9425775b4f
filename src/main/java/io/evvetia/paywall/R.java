package io.evvetia.paywall;

public final class R {
    private R() {}

    public static final class color {
        public static final int background_dark;
        public static final int background_light;

        static {
            background_dark = 2131034141;
            background_light = 2131034144;
        }

        private color() {}
    }

    public static final class drawable {
        public static final int activity_indicator_dark = 2131165304;
        public static final int activity_indicator_light = 2131165305;

        private drawable() {}
    }

    public static final class layout {
        public static final int fragment_paywall;

        static {
            fragment_paywall = 2131427375;
        }

        private layout() {}
    }

    public static final class style {
        public static final int PaywallUITheme;

        static {
            PaywallUITheme = 2131820858;
        }

        private style() {}
    }
}
