package unnamed;

public class ListAdapterFrame extends Layout implements Connection2 {
}
