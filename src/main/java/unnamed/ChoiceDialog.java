package unnamed;

public class ChoiceDialog extends BaseScreen {
}
