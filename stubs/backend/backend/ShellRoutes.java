// Stand-in for the app's servers: placeholder, filled in by its area.
package backend;

class ShellRoutes {

	static void register() {
	}
}
