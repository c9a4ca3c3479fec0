/*
 * Holds one static int resource ID per XML resource, with low values 0x0000 to 0x0006 each used
 * exactly once.
 */
package com.zensatro.notesmobile;

public final class R$xml {
        public static final int prefs = 0x7f050004;
        public static final int prefs_debug = 0x7f050005;
        public static final int mimetypes = 0x7f050002;
        public static final int searchable = 0x7f050006;
        public static final int preference_header = 0x7f050003;
        public static final int backups_provider_paths = 0x7f050000;
        public static final int file_provider_paths = 0x7f050001;
}
