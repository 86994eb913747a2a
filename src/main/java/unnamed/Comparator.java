package unnamed;

public interface Comparator {
    int compare(Object a, Object b);
}
