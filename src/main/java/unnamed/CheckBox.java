package unnamed;

public class CheckBox extends SingleChildPanel {
}
