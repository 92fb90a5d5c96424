package com.nortafen.m2m;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_down = 2130772025;
        public static final int slide_up = 2130772026;


        private anim() {}
    }

    public static final class drawable {
        public static final int close_8 = 2131165473;


        private drawable() {}
    }

    public static final class layout {
        public static final int fragment_blank = 2131427464;

        public static final int fragment_blank2 = 2131427465;

        private layout() {}
    }

    public static final class raw {
        public static final int two = 2131689964;


        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131755083;

        public static final int hello_blank_fragment = 2131755386;

        public static final int m2m_geofence_not_available = 2131755447;

        public static final int m2m_geofence_too_many_geofences = 2131755448;

        public static final int m2m_geofence_too_many_pending_intents = 2131755449;

        public static final int m2m_geofence_transition_dwelled = 2131755450;

        public static final int m2m_geofence_transition_entered = 2131755451;

        public static final int m2m_geofence_transition_exited = 2131755452;

        public static final int m2m_geofence_transition_invalid_type = 2131755453;

        public static final int m2m_not_connected = 2131755454;

        public static final int m2m_unknown_geofence_error = 2131755455;

        public static final int m2m_unknown_geofence_transition = 2131755456;


        private string() {}
    }

    public static final class style {
        public static final int M2M_AppBaseTheme = 2131820856;

        public static final int M2M_AppTheme = 2131820857;

        public static final int M2M_Theme_Transparent = 2131820858;


        private style() {}
    }
}
