package org.torbedex.gifview;

public final class R {

    public static final class attr {
        public static int gif = 2130771968;
        public static int paused = 2130771969;
        public static int gifViewStyle = 2130771970;
    }

    public static final class drawable {
        public static int pause = 2130837504;
    }

    public static final class layout {
        public static int pause = 2130903040;
    }

    public static final class string {
        public static int play = 2130968576;
        public static int pause = 2130968577;
    }

    public static final class styleable {
        public static final int[] GifView = {2130771968, 2130771969};
        public static final int[] CustomTheme = {2130771970};
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int CustomTheme_gifViewStyle = 0;
    }

    public static final class style {
        public static int Widget_GifView = 2131034112;
    }
}
