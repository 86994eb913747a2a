/*
 * Country listener that saves a non-null received country to user properties and ignores accept
 * and drop notifications.
 */
package unnamed;

final class DefaultCountryListener implements CountryListener {

	public final void onCountry(Country result) {
		if (result != null)
			UserProperties.setCountry(result);
	}

	public final void onOperationAccepted(Class operation) {
	}

	public final void onOperationDropped(Class operation, boolean flag) {
	}

}
