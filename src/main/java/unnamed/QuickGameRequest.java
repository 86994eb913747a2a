package unnamed;

/**
 * Passed with a network window request when a logged-in guest should go
 * straight to a quick game instead of the window.
 */
final class QuickGameRequest {

    QuickGameRequest() {
    }
}
