package unnamed;

public class ProgressBar extends Widget {
}
