package stubserver;

/**
 * Stand-in server (stands in for the app's backend hosts): the endpoint groups the server serves.
 * A part adds its endpoints by writing a class that implements Endpoints and listing it here.
 */
final class Registry {

	private Registry() {
	}

	static Endpoints[] all() {
		return new Endpoints[] {
				new SessionEndpoints(),
				new ConsultEndpoints(),
				new UserEndpoints(),
				new MainEndpoints(),
				new DoctorEndpoints(),
				new ForumEndpoints(),
				new MiscEndpoints(),
				new EmrEndpoints(),
				new HealthCenterEndpoints(),
				new DailyHealthEndpoints(),
		};
	}
}
