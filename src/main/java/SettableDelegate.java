// Questa interfaccia e' dei canvas che passano gli eventi al GameManager
interface SettableDelegate {

	void setDelegate(GameManager delegate);
}
