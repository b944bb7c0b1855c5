package nemo;

public final class R {
	public static final class drawable {
		public static int facebook_close = 2130837504;
		public static int facebook_icon = 2130837505;
	}

	public static final class attr {

	}
}
