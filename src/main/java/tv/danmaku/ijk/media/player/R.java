package tv.danmaku.ijk.media.player;

public final class R {
    public static final class drawable {
        public static final int btn_play_icon = 2131230853;
        public static final int float_audio_progress_bar = 2131230898;
    }

    public static final class mipmap {
        public static final int float_loading_media_1 = 2131492865;
        public static final int float_loading_media_10 = 2131492866;
        public static final int float_loading_media_11 = 2131492867;
        public static final int float_loading_media_12 = 2131492868;
        public static final int float_loading_media_13 = 2131492869;
        public static final int float_loading_media_14 = 2131492870;
        public static final int float_loading_media_15 = 2131492871;
        public static final int float_loading_media_16 = 2131492872;
        public static final int float_loading_media_17 = 2131492873;
        public static final int float_loading_media_18 = 2131492874;
        public static final int float_loading_media_19 = 2131492875;
        public static final int float_loading_media_2 = 2131492876;
        public static final int float_loading_media_20 = 2131492877;
        public static final int float_loading_media_21 = 2131492878;
        public static final int float_loading_media_22 = 2131492879;
        public static final int float_loading_media_23 = 2131492880;
        public static final int float_loading_media_24 = 2131492881;
        public static final int float_loading_media_25 = 2131492882;
        public static final int float_loading_media_26 = 2131492883;
        public static final int float_loading_media_27 = 2131492884;
        public static final int float_loading_media_28 = 2131492885;
        public static final int float_loading_media_29 = 2131492886;
        public static final int float_loading_media_3 = 2131492887;
        public static final int float_loading_media_30 = 2131492888;
        public static final int float_loading_media_4 = 2131492889;
        public static final int float_loading_media_5 = 2131492890;
        public static final int float_loading_media_6 = 2131492891;
        public static final int float_loading_media_7 = 2131492892;
        public static final int float_loading_media_8 = 2131492893;
        public static final int float_loading_media_9 = 2131492894;
    }

    public static final class string {
        public static final int N_A = 2131558400;
        public static final int VideoView_ar_16_9_fit_parent = 2131558401;
        public static final int VideoView_ar_4_3_fit_parent = 2131558402;
        public static final int VideoView_ar_aspect_fill_parent = 2131558403;
        public static final int VideoView_ar_aspect_fit_parent = 2131558404;
        public static final int VideoView_ar_aspect_wrap_content = 2131558405;
        public static final int VideoView_ar_match_parent = 2131558406;
        public static final int VideoView_error_button = 2131558407;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131558408;
        public static final int VideoView_error_text_unknown = 2131558409;
        public static final int ijkplayer_dummy = 2131558496;
    }
}
