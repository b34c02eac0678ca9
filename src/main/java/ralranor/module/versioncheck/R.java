package ralranor.module.versioncheck;

public final class R {

	// Application level resources
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0b0043;
		public static final int activity_vertical_margin = 0x7f0b0044;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0200ef;
	}

	public static final class string {
		public static final int action_settings = 0x7f0f0016;
		public static final int app_name = 0x7f0f001a;
		public static final int hello_world = 0x7f0f0049;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f100006;
		/** Application theme. */
		public static final int AppTheme = 0x7f100007;
	}
}
