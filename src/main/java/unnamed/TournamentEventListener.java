package unnamed;

public interface TournamentEventListener
        extends Connection2 {
}
