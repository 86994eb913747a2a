/*
 * Service bound to operation 16 that must be authenticated before it can become active; readiness
 * depends on the public authorized flag, and isReady triggers requestAuthorization until that flag
 * is true. onActiveChanged copies each activity change back into authorized, so losing activity
 * starts a new authorization request on the next check.
 */
package unnamed;

public abstract class AuthorizedService extends ActivatableService
{
    public boolean authorized;
    
    public AuthorizedService() {
        super(16, true);
        System.out.println("AuthorizedService.AuthorizedService()");
        this.authorized = false;
    }
    
    /**
     * Called from updateState only when the other activation conditions already hold.
     */
    protected final boolean isReady() {
        System.out.println("AuthorizedService.isServiceReady()");
        if (!this.authorized) {
            this.requestAuthorization();
        }
        return this.authorized;
    }
    
    protected abstract void requestAuthorization();
    
    @Override
    protected void onActiveChanged(final boolean authorized) {
        System.out.println("AuthorizedService.onServiceActivityChanged(): " + authorized);
        // Keeps authorized in step with active, so deactivation also revokes authorization.
        this.authorized = authorized;
        super.onActiveChanged(authorized);
    }
}
