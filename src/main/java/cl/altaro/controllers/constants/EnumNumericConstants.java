/*
 * Collects numeric constants: a few static values, and small enums that each wrap an int code read
 * back through getCode(). OrderStatus alone also maps codes back to constants. It does this
 * through a SparseArray that is filled once when the enum class initializes, and
 * fromRepresentation reads from that array.
 */
package cl.altaro.controllers.constants;

import android.util.SparseArray;

public class EnumNumericConstants
{

	public static final int RETROFIT_CONNECTION_TIME = 90;
	
	/**
	 * Unlike RETROFIT_CONNECTION_TIME, these fields are not final, so any class can reassign them
	 * and every reader in the process then sees the new value.
	 */
	public static int oneMinuteSeconds = 60;

	public static int oneMB = 1024;

	public static float mZoomLevel = 12f;

	public static float mDimValue = 0.7f;

	public static float mDP2Px = 0.5f;

	public enum LanguageType
	{
		ENGLISH(0),
		ARABIC(1);

		private int code;

		LanguageType(int x)
		{
			code = x;
		}

		public int getCode() {
	         return code;
	     }

	}

	public enum NumericConstants
	{

		PLAY_SERVICE_REQUEST(0),
		GALLERY(1),
		CAMERA(2),
		DOCUMENT(3),
		PIC_CHOOSER(4),
		CART_GET(5);

		private int code;

		NumericConstants(int x)
		{
			this.code = x;
		}

		public int getCode() {
			return code;
		}

	}

	public enum FragmentOpen
	{
		ORDER_CONFIRMATION(0);

		private int code;

		FragmentOpen(int x)
		{
			this.code = x;
		}

		public int getCode() {
			return code;
		}

	}

	public enum RecyclerViewType
	{
		VIEW_PROGRESS(0),
		VIEW_NORMAL(1),
		VISIBLE_THRESHOLD(3);


		private int code;

		RecyclerViewType(int x)
		{
			code = x;
		}

		public int getCode() {
	         return code;
	     }

	}

	public enum BookingType {
		PICKUP (0),
		DELIVERY (1),
		SHIPPING (2);

		private int code;

		BookingType(int x)
		{
			code = x;
		}

		public int getCode() {
	         return code;
	     }

	}

	public enum PaymentType {
		CASH (0),
		CARD (1);

		private int code;

		PaymentType(int x)
		{
			code = x;
		}

		public int getCode() {
	         return code;
	     }

	}

	public enum OrderStatus
	{

		/**
		 * Codes are neither contiguous nor in declaration order, but each is distinct, so mapping
		 * ends with exactly one entry per constant.
		 */
		PENDING_PHARMACY(0), PHARMACY_ACCEPTED(5), PHARMACY_DECLINED(8), CONFIRMED(7),
		IN_PROGRESS(15), EXPIRE(30), ADMIN_CANCELLED(14), CUSTOMER_DECLINED(9), INVALID(16)
		, COMPLETED(13);

		private int code;
		/**
		 * Declared after the constants, so it is still null while their constructors run. That is
		 * why codes are registered in the static block, which runs once after every constant is
		 * built.
		 */
		private static SparseArray<OrderStatus> mapping = new SparseArray<>();

		static
		{

			for (OrderStatus typeEvent : OrderStatus.values())
			{
				mapping.put(typeEvent.code, typeEvent);
			}

		}

		OrderStatus(int x)
		{
			code = x;
		}

		/**
		 * SparseArray.get returns null for a code with no constant, and that becomes INVALID: 5
		 * gives PHARMACY_ACCEPTED, while 6 and INVALID's own 16 both give INVALID.
		 */
		public static OrderStatus fromRepresentation(int statusCode)
		{
			OrderStatus equivalentType = mapping.get(statusCode);
			return equivalentType != null ? equivalentType : INVALID;
		}

		public int getCode() {
	         return code;
	     }

	}

	public enum ServerResponseCode
	{
		OK(200),
		MULTIPLE_CHOICES(300),
		BAD_REQEUST(400),
		UNAUTHORIZED(401),
		INTERENAL_SERVER_ERROR(500),
		UNKNOWN(600);

		private int code;

		ServerResponseCode(int x)
		{
			code = x;
		}

		public int getCode() {
	         return code;
	     }

	}

	public enum LineType
	{
		NORMAL(0),
		BEGIN(1),
		END(2),
		ONLYONE(3);

		private int code;

		LineType(int x)
		{
			code = x;
		}

		public int getCode() {
			return code;
		}
	}

}
