package com.example.tab_scanner;

public final class R {

	private R() {
	}

	public static final class anim {
		public static final int bottom_animation = 2130771980;
		public static final int fade_in = 2130771997;
		public static final int fade_out = 2130771998;
		public static final int middle_animation = 2130772000;
		public static final int slide_in_bottom = 2130772004;
		public static final int slide_out_bottom = 2130772005;
		public static final int top_animation = 2130772006;

		private anim() {
		}
	}

	public static final class color {
		public static final int black = 2131034145;
		public static final int colorAccent = 2131034159;
		public static final int colorPrimary = 2131034160;
		public static final int colorPrimaryDark = 2131034161;
		public static final int colorSecondaryDark = 2131034162;
		public static final int divider_color = 2131034205;
		public static final int grey = 2131034210;
		public static final int primary_color = 2131034688;
		public static final int teal_700 = 2131034710;
		public static final int warning = 2131034716;
		public static final int white = 2131034717;

		private color() {
		}
	}

	public static final class drawable {
		public static final int back = 2131165272;
		public static final int banner = 2131165273;
		public static final int baseline_arrow_drop_down_24 = 2131165274;
		public static final int blogo = 2131165275;
		public static final int checked = 2131165284;
		public static final int close = 2131165285;
		public static final int custom_spinner_arrow = 2131165286;
		public static final int custom_spinner_background = 2131165287;
		public static final int edit_text_bg = 2131165293;
		public static final int ic_baseline_error_24 = 2131165294;
		public static final int ic_close = 2131165296;
		public static final int ic_launcher_background = 2131165298;
		public static final int ic_launcher_foreground = 2131165299;
		public static final int ic_search = 2131165307;
		public static final int ikwim_log02 = 2131165308;
		public static final int primary_button_background = 2131165350;
		public static final int printer = 2131165351;
		public static final int search_bg = 2131165352;
		public static final int spinner_dropdown_background = 2131165353;
		public static final int warning = 2131165358;
		public static final int wbun = 2131165359;

		private drawable() {
		}
	}

	public static final class font {
		public static final int akaya_telivigala = 2131230720;
		public static final int baloo = 2131230721;

		private font() {
		}
	}

	public static final class id {
		public static final int action_clients = 2131296314;
		public static final int action_invoice = 2131296319;
		public static final int action_logout = 2131296320;
		public static final int address = 2131296330;
		public static final int amount = 2131296336;
		public static final int app_slog = 2131296341;
		public static final int back = 2131296349;
		public static final int cancel = 2131296364;
		public static final int car_plate = 2131296366;
		public static final int checkBox = 2131296376;
		public static final int checked = 2131296378;
		public static final int client = 2131296387;
		public static final int clientLabel = 2131296388;
		public static final int consumed_amount = 2131296397;
		public static final int couponAmount = 2131296406;
		public static final int couponList = 2131296407;
		public static final int couponNum = 2131296408;
		public static final int couponNumber = 2131296409;
		public static final int customer_name = 2131296413;
		public static final int date = 2131296415;
		public static final int done = 2131296436;
		public static final int imageView = 2131296505;
		public static final int imageView2 = 2131296506;
		public static final int imageView3 = 2131296507;
		public static final int invoice_list = 2131296512;
		public static final int invoice_number = 2131296513;
		public static final int invoice_search = 2131296514;
		public static final int ks_id = 2131296520;
		public static final int login = 2131296531;
		public static final int logo_id = 2131296532;
		public static final int message = 2131296556;
		public static final int names = 2131296591;
		public static final int operator_name = 2131296613;
		public static final int password = 2131296623;
		public static final int pin = 2131296629;
		public static final int plat_num = 2131296630;
		public static final int print = 2131296633;
		public static final int product = 2131296634;
		public static final int product_type = 2131296635;
		public static final int progress = 2131296636;
		public static final int quantity = 2131296639;
		public static final int reprint = 2131296643;
		public static final int searchView = 2131296661;
		public static final int site = 2131296682;
		public static final int spinner = 2131296693;
		public static final int station_email = 2131296710;
		public static final int station_name = 2131296711;
		public static final int status = 2131296712;
		public static final int submit = 2131296716;
		public static final int tapbtn = 2131296733;
		public static final int tel1 = 2131296734;
		public static final int tel2 = 2131296735;
		public static final int textView = 2131296747;
		public static final int textView10 = 2131296748;
		public static final int textView13 = 2131296749;
		public static final int textView14 = 2131296750;
		public static final int textView16 = 2131296751;
		public static final int textView18 = 2131296752;
		public static final int textView20 = 2131296753;
		public static final int textView22 = 2131296754;
		public static final int textView24 = 2131296755;
		public static final int textView26 = 2131296756;
		public static final int textView28 = 2131296757;
		public static final int textView3 = 2131296758;
		public static final int textView30 = 2131296759;
		public static final int textView5 = 2131296760;
		public static final int textView6 = 2131296761;
		public static final int textView7 = 2131296762;
		public static final int textView8 = 2131296763;
		public static final int text_client_name = 2131296764;
		public static final int text_invoice_number = 2131296768;
		public static final int thanks = 2131296775;
		public static final int time = 2131296776;
		public static final int tin_vat = 2131296777;
		public static final int unit_price = 2131296795;
		public static final int username = 2131296799;
		public static final int view = 2131296802;
		public static final int view2 = 2131296803;

		private id() {
		}
	}

	public static final class layout {
		public static final int activity_login = 2131492892;
		public static final int activity_main = 2131492893;
		public static final int activity_mysn = 2131492894;
		public static final int already_checked = 2131492895;
		public static final int coupon_item = 2131492896;
		public static final int invoice_layout = 2131492913;
		public static final int invoices_layout = 2131492914;
		public static final int item_invoice = 2131492915;
		public static final int not_found_layout = 2131492964;
		public static final int register_buyer = 2131492971;
		public static final int verified_layout = 2131492992;

		private layout() {
		}
	}

	public static final class menu {
		public static final int main = 2131558400;

		private menu() {
		}
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131623936;
		public static final int ic_launcher_round = 2131623937;
		public static final int tab43a = 2131623938;

		private mipmap() {
		}
	}

	public static final class string {
		public static final int app_name = 2131820573;
		public static final int clients = 2131820583;
		public static final int fill_details = 2131820589;
		public static final int invoices = 2131820592;
		public static final int invoices_title = 2131820593;
		public static final int logout = 2131820605;
		public static final int plate_number = 2131820682;
		public static final int plate_number_label = 2131820683;
		public static final int print = 2131820684;
		public static final int search_hint = 2131820685;
		public static final int select_product_type = 2131820687;
		public static final int submit_button_label = 2131820689;
		public static final int validity = 2131820690;

		private string() {
		}
	}

	public static final class style {
		public static final int DialogAnimation = 2131886352;
		public static final int SpinnerDropDownItemStyle = 2131886454;
		public static final int SpinnerTextAppearance = 2131886455;
		public static final int Theme_Tab_Scanner = 2131886688;

		private style() {
		}
	}

	public static final class xml {
		public static final int backup_rules = 2132017152;
		public static final int data_extraction_rules = 2132017153;
		public static final int network_security_config = 2132017154;

		private xml() {
		}
	}
}
