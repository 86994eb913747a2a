package unnamed;

public class TabState extends SingleChildPanel implements EventFilter {
}
