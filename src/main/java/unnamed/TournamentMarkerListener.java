package unnamed;

public interface TournamentMarkerListener extends Connection2 {
}
