package unnamed;

// monitor object of the start-up sequence; LogCommandListener's "wake" command releases it
public final class Bootstrap {

    public Bootstrap() {
    }
}
