package unnamed;

final class EmptyCallbacks implements ComponentListener, TournamentEventListener, TournamentFlagListener, TournamentMarkerListener, TableMarkerListener {

	public EmptyCallbacks() {
	}

	public final void onClassLoaded(Class class1) {
	}

	public final void onClassLoadedWithFlag(Class class1, boolean flag) {
	}
}
