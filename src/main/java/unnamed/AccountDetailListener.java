package unnamed;

/**
 * Implemented by clients of AccountService that receive account details.
 * A client registers itself like this:
 * {@code
 *  AccountService.subscribe(this);
 * }
 */
public interface AccountDetailListener extends OperationHandler {

    /**
     * Both balances are boxed Integer values, so either may be null.
     */
    void onDetail(LabeledCode status, Item[] data, Integer balanceJm, Integer balanceCash, int[] credited);
}
