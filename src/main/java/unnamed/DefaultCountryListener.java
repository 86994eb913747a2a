package unnamed;

final class DefaultCountryListener implements lk {

	public final void onCountry(Country result) {
		if (result != null)
			UserProperties.setCountry(result);
	}

	public final void onOperation(Class operation) {
	}

	public final void onOperation(Class operation, boolean flag) {
	}

}
