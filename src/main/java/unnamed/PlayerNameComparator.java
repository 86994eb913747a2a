package unnamed;

final class PlayerNameComparator implements Connection2 {
    public final int compare(Object a, Object b) {
        return MiscUtil.caseInsensitiveOrder.compare(((Meta) a).name, ((Meta) b).name);
    }
}
