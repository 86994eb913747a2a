/*
 * The countries the cash desk knows (SelectPaymentSystemWindow, SelectCarrierWindow) and their mobile carriers
 * (PaymentService); the user's country itself comes from the location service (LocationService, 10 op 1).
 */
package server;

final class Carriers {
   /** code, name, phone code, then the carriers' names */
   static final String[][] COUNTRIES = {
      {"RU", "Russia", "+7", "MTS", "Beeline", "MegaFon"},
      {"UA", "Ukraine", "+380", "Kyivstar", "Vodafone", "lifecell"},
      {"BY", "Belarus", "+375", "A1", "MTS", "life:)"},
   };

   /** The row of the country code, null if it is not in the table. */
   static String[] find(String code) {
      for (int i = 0; i < COUNTRIES.length; i++) {
         if (COUNTRIES[i][0].equals(code)) {
            return COUNTRIES[i];
         }
      }
      return null;
   }
}
