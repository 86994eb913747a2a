package unnamed;

public class SelectableGroup extends SingleChildPanel {
}
