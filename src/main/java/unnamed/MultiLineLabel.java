package unnamed;

public class MultiLineLabel extends ColumnLabel {
}
