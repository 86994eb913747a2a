package unnamed;

final class ConsoleLogger implements Listener {

    public ConsoleLogger() {
    }

    public final void onLoaded(String message) {
        System.out.println(new StringBuffer().append("[D]").append(message).toString());
    }

    public final void onFailed(String message) {
        System.out.println(new StringBuffer().append("[E]").append(message).toString());
    }
}
