package rs.dalmeria.com.android.java.framework.dialog;

/**
 * Unchecked. DialogBuilder throws it when a required configuration call was skipped.
 */
public class CustomDialogBuildException extends RuntimeException {
	
	//================================================================================================================
	//  CONSTRUCTORS
	//----------------------------------------------------------------------------------------------------------------
	
	public CustomDialogBuildException(String message) {
		super(message);
	}
	
	//----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Throws dialog building exception if the checked value is not set
	 *
	 * @param check        Checking value
	 * @param errorMessage Error message in a case of failure
	 */
	public static void ifNotSet(int check, String errorMessage) {

		// Zero means not set, because DialogBuilder's id fields default to 0.
		if (check == 0)
			throw new CustomDialogBuildException(errorMessage);
	}
}
