/*
 * Defines string-backed enums whose toString returns something other than the constant name. Urls
 * builds a web address from its text, while CreditCards and LocalReceivers return their stored
 * text, which is what string concatenation and String.valueOf produce.
 */
package cl.altaro.controllers.constants;

public class EnumStringConstants
{
	public enum Urls
	{

		FACEBOOK("facebook"), TWITTER("twitter"), INSTAGRAM("instagram"), YOUTUBE("youtube");

		private final String text;

		Urls(String text)
		{
			this.text = text;
		}

		@Override
		public String toString()
		{
			// Only YOUTUBE's text matches here, since the four texts differ even ignoring case. It
			// gets a channel path, and every other constant gets the same fixed page path under a
			// host built from its own text.
			if (YOUTUBE.text.equalsIgnoreCase(this.text))
			{
				return String.format("https://www.%s.com/channel/EXAMPLE_CHANNEL_ID", this.text);
			} else
			{
				return String.format("https://www.%s.com/examplestore", this.text);
			}
		}

	}
	
	public enum CreditCards
	{
		AMERICAN_EXPRESS("American Express"), DISCOVER("DISCOVER"), JCB("JCB"), DINERS_CLUB("DINERS CLUB"),
		VISA("VISA"), MASTERCARD("MASTERCARD"), MADA("MADA"), UNKNOWN("UNKNOWN");

		private final String text;

		CreditCards(String text)
		{
			this.text = text;
		}

		/**
		 * Returns the display text, so AMERICAN_EXPRESS prints as American Express.
		 * CreditCards.valueOf on that text throws IllegalArgumentException, because valueOf needs
		 * the name AMERICAN_EXPRESS.
		 */
		@Override
		public String toString()
		{
			return text;
		}

	}

	public enum LocalReceivers
	{
		PROFILEUPDATE("profileUpdate"),
		PUSH("push"),
		PUSH_DATA("pushData"),
		RATING("rating"),
		/**
		 * Texts differ from names and can look alike: ADD_CART gives cartUpdate while CART_UPDATE
		 * gives updateCart.
		 */
		ADD_CART("cartUpdate"),
		DELETE_CART("deleteCart"),
		CART_ITEM_DOWNLOADED("cartDownload"),
		UPLOAD_DESCRIPTION("uploadDescription"),
		CART_UPDATE("updateCart"),
		DEFAULT_CHANGED("defaultCardChanged"),
		DELETE_CART_ALL("deleteCartALL"),
		LOCATION_UPDATE("locatinUpdate"),
		UPDATE_ORDER("updateOrder"),
		CART_DELETE_LIST("deleteList"),
		FAV_ADD("addFav"),
		DELETE_FAV("deleteFav"),
		ADD_RATE_VALUE("rateValueChanged"),
		DELETE_FAVOnlyID("deleteFavOnlyId");

		private final String text;

		LocalReceivers(String text)
		{
			this.text = text;
		}

		@Override
		public String toString()
		{
			return text;
		}

	}

}
