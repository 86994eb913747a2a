package unnamed;

public class DateField extends SingleChildPanel {
}
