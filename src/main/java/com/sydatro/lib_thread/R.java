package com.sydatro.lib_thread;

public final class R {
    public static final class string {
        public static final int app_name = 2131624000;
        
        private string() {}
    }
}
