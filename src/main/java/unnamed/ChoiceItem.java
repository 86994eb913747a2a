package unnamed;

public class ChoiceItem extends SingleChildPanel {
}
