// The type of UnitState's two slot fields; nothing calls a member of it yet.
public final class Slot {
}
