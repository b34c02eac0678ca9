package sg.com.selsadex.platform.android.epaper.ui.theme;

import androidx.compose.ui.graphics.t1_2;

/**
 * Every color is computed once, when the class is loaded, and never changes afterwards. Only some
 * colors have a getter; the others are read directly as fields. A getter returns exactly its
 * field, so changing a field's value changes what its getter returns too. Adding a getter for
 * another color needs no other change, because the field already holds the finished value. The
 * numbers passed in are kept as they are and must not be reordered between fields, because callers
 * pick a color by its number in the name.
 */
public abstract class EPaperColors {

    public static final long accentColor1 = t1_2.d(4294769919L);

    public static final long accentColor2 = t1_2.d(4291611852L);

    public static final long accentColor3 = t1_2.d(4291151303L);

    public static final long accentColor4 = t1_2.d(4293717228L);

    public static final long accentColor5 = t1_2.d(4293782766L);

    public static final long accentColor6 = t1_2.d(4292927712L);

    public static final long accentColor7 = t1_2.d(4294243831L);

    public static final long accentColor8 = t1_2.d(4294309622L);

    public static final long accentColor9 = t1_2.d(4293783535L);

    public static final long accentColor10 = t1_2.d(4293915636L);

    public static final long accentColor11 = t1_2.d(4293585642L);

    public static final long accentColor12 = t1_2.d(4285295724L);

    public static final long accentColor13 = t1_2.d(4281019179L);

    public static final long accentColor14 = t1_2.d(4284045405L);

    public static final long accentColor15 = t1_2.d(4281414712L);

    public static final long accentColor16 = t1_2.d(4287335307L);

    public static final long accentColor17 = t1_2.d(4282795590L);

    public static final long accentColor18 = t1_2.d(4283321934L);

    public static final long accentColor19 = t1_2.d(4278987607L);

    public static final long accentColor20 = t1_2.d(4281030287L);

    public static final long accentColor21 = t1_2.d(4285108678L);

    public static final long accentColor22 = t1_2.d(4278986575L);

    public static final long accentColor23 = t1_2.d(4294768631L);

    public static final long accentColor24 = t1_2.d(4293460036L);

    public static final long accentColor25 = t1_2.d(4291312697L);

    public static final long accentColor26 = t1_2.d(4289200180L);

    public static final long accentColor27 = t1_2.d(4280163870L);

    public static final long accentColor28 = t1_2.d(4281479730L);

    public static final long accentColor29 = t1_2.d(4279374354L);

    public static final long accentColor30 = t1_2.d(4283076834L);

    public static final long accentColor31 = t1_2.d(4278427550L);

    public static final long accentColor32 = t1_2.d(4278212948L);

    public static final long getAccentColor28() {
        return accentColor28;
    }

    public static final long getAccentColor32() {
        return accentColor32;
    }

    public static final long getAccentColor11() {
        return accentColor11;
    }

    public static final long getAccentColor12() {
        return accentColor12;
    }

    public static final long getAccentColor13() {
        return accentColor13;
    }

    public static final long getAccentColor14() {
        return accentColor14;
    }

    public static final long getAccentColor19() {
        return accentColor19;
    }

    public static final long getAccentColor20() {
        return accentColor20;
    }

    public static final long getAccentColor22() {
        return accentColor22;
    }

    public static final long getAccentColor23() {
        return accentColor23;
    }

    public static final long getAccentColor31() {
        return accentColor31;
    }

    public static final long getAccentColor2() {
        return accentColor2;
    }

    public static final long getAccentColor3() {
        return accentColor3;
    }
}
