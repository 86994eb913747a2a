package unnamed;

public interface PlainListener extends Connection2 {
}
