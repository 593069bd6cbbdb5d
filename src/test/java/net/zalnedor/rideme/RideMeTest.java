/*
 * Runs the plugin end to end by loading it from plugin.yml on the classpath into a new Server over
 * a fresh temporary folder, then typing console lines through Server.line. All output goes to the
 * static Server.out, which start points at buf. run feeds lines, then returns and clears what was
 * printed since the last call, and has asserts that each expected fragment is in that output.
 * start also joins alice and bob with ridemeplus.use and spawns a pig, so each test begins from
 * that scene, and stop types "stop" so the plugin is disabled after every test.
 */
package net.zalnedor.rideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Loads the plugin through its plugin.yml into the stand-in server and types console lines.
public class RideMeTest {
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final Server server = new Server();
	private Path config;
	private String started;

	@Before
	public void start() throws Exception {
		// Autoflush keeps buf current after each line, and UTF-8 lets the § colour marks decode
		// back intact in run.
		Server.out = new PrintStream(buf, true, StandardCharsets.UTF_8);
		server.load(getClass().getClassLoader(), plugins.getRoot());
		// Server.load names the data folder after the plugin.yml name, so this path holds only
		// while that name is RideMe-Plus.
		config = plugins.getRoot().toPath().resolve("RideMe-Plus/config.yml");
		// buf was not cleared after load, so started also holds the enable message checked in
		// enableCopiesConfigAndRegistersListener.
		started = run("join alice", "perm alice ridemeplus.use", "join bob", "perm bob ridemeplus.use", "spawn PIG pig");
	}

	@After
	public void stop() {
		server.line("stop");
	}

	private String run(String... lines) {
		for (String line : lines) {
			server.line(line);
		}
		String out = buf.toString(StandardCharsets.UTF_8);
		buf.reset();
		return out;
	}

	private static void has(String out, String... parts) {
		for (String part : parts) {
			// The message shows the whole output, so a failing check reveals what was printed
			// instead.
			assertTrue("no \"" + part + "\" in:\n" + out, out.contains(part));
		}
	}

	@Test
	public void enableCopiesConfigAndRegistersListener() throws Exception {
		has(started, "RideMe-Plus enabled!");
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8), Files.readString(config));
		has(run("alice /ride", "click alice pig", "list"), "pig PIG vehicle=- passengers=[alice]");
	}

	@Test
	public void oldConfigDisablesPlugin() throws Exception {
		// Reload reads this old version and must disable the plugin; afterwards Server.command
		// refuses /ride because isEnabled is false.
		Files.writeString(config, "version: \"1.1\"\n");
		has(run("/ride reload", "alice /ride me"), "RideMe ERROR", "RideMe-Plus disabled!", "[alice] Unknown or disabled command: /ride");
	}

	@Test
	public void stopDisablesPlugin() {
		has(run("stop"), "RideMe-Plus disabled!");
	}

	@Test
	public void rideTogglesAndMountsAllowingPlayer() {
		has(run("alice /ride", "alice /ride"), "[alice] §8[§aRideMe§8] §r§aRight-click what you want to ride.", "Ride mode off.");
		run("bob /ride on", "alice /ride", "click alice bob");
		has(run("list"), "alice PLAYER vehicle=bob");
	}

	@Test
	public void rideMeTogglesAndPicksUp() {
		// Three toggles (on, off, on) leave pick-up mode on, so the click makes alice carry the
		// pig.
		has(run("alice /ride me", "alice /ride me", "alice /ride me", "click alice pig"), "want to pick up.", "Pick-up mode off.");
		has(run("list"), "pig PIG vehicle=alice");
	}

	@Test
	public void onAndOffAllowAndForbidRiding() {
		has(run("bob /ride on", "bob /ride off", "alice /ride", "click alice bob"), "Others may ride you now.", "Others may not ride you now.", "does not allow it.");
		has(run("list"), "alice PLAYER vehicle=-");
	}

	@Test
	public void kickEjectsPassengers() {
		has(run("alice /ride kick"), "Nobody rides you.");
		run("alice /ride me", "click alice pig");
		// list shows the last velocity set on the pig: zero after kick, against 2.0 upward after
		// launch.
		has(run("alice /ride kick", "list"), "Passengers kicked off.", "pig PIG vehicle=- passengers=[] velocity=0.0,0.0,0.0");
	}

	@Test
	public void launchEjectsAndThrowsPassengers() {
		has(run("alice /ride launch"), "Nobody rides you.");
		run("alice /ride me", "click alice pig");
		has(run("alice /ride launch", "list"), "Passengers launched.", "pig PIG vehicle=- passengers=[] velocity=0.0,2.0,0.0");
	}

	@Test
	public void moveSteersRiddenEntity() throws Exception {
		has(run("alice /ride move", "alice /ride move", "alice /ride move"), "Move mode on.", "Move mode off.");
		// look takes pitch then yaw, so this sets pitch 0 and yaw 90, which faces negative x in
		// Minecraft, hence -0.5 on x below.
		run("alice /ride", "click alice pig", "look alice 0 90");
		// The plugin's timer task runs on a timer thread in 50 ms ticks, so the wait lets it steer
		// before list reads the pig.
		Thread.sleep(300);
		has(run("list"), "pig PIG vehicle=- passengers=[alice] velocity=-0.5,0.0,0.0");
	}

	@Test
	public void connectTogglesAndStacksEntities() {
		has(run("alice /ride connect", "click alice pig", "alice /ride connect"), "what to select.", "Selected.", "Connect mode off.");
		// Connect mode was turned off above, so it is entered again; the cow is selected first,
		// and the pig, clicked second, ends up riding it.
		has(run("spawn COW cow", "alice /ride connect", "click alice cow", "click alice pig", "list"), "Selected.", "Connected.", "pig PIG vehicle=cow");
	}

	@Test
	public void reloadReadsChangedConfig() throws Exception {
		Files.writeString(config, Files.readString(config).replace("Config reloaded.", "Fresh config."));
		has(run("/ride reload"), "Fresh config.");
	}

	@Test
	public void unknownArgumentShowsHelp() {
		has(run("alice /ride what"), "RideMe §bPlus", "§7/ride connect §fPut one entity on another");
	}

	@Test
	public void punchEjectsOwnPassenger() {
		run("alice /ride me", "click alice pig");
		has(run("hit alice pig", "list"), "Passengers kicked off.", "pig PIG vehicle=-");
	}

	@Test
	public void permissionAndSenderChecks() {
		// dave has no permission node but joins as op and still gets past the check, unlike carol.
		has(run("join carol", "carol /ride me", "join dave op", "dave /ride kick"), "[carol] §8[§aRideMe§8] §r§cYou don't have permission.", "[dave] §8[§aRideMe§8] §r§cNobody rides you.");
		has(run("/ride"), "Only players can do this.");
		has(run("/ride kick"), "Only players can do this.");
	}

	@Test
	public void disabledMobIsNotRidden() {
		has(run("spawn ENDER_DRAGON dragon", "alice /ride", "click alice dragon", "list"), "cannot be ridden.", "alice PLAYER vehicle=-");
	}

	@Test
	public void useIsEnoughForMeButNotForReload() {
		has(run("bob /ride me", "bob /ride reload"), "want to pick up.", "[bob] §8[§aRideMe§8] §r§cYou don't have permission.");
		has(run("perm bob ridemeplus.reload", "bob /ride reload"), "Config reloaded.");
	}

	@Test
	public void pickUpAndConnectRefuseDisabledMobsAndUnwillingPlayers() {
		run("spawn ENDER_DRAGON dragon");
		has(run("alice /ride me", "click alice dragon", "click alice bob"), "cannot be ridden.", "does not allow it.");
		// This /ride me turns pick-up off again before connect mode is entered.
		has(run("alice /ride me", "alice /ride connect", "click alice dragon", "click alice bob", "list"), "cannot be ridden.", "does not allow it.", "alice PLAYER vehicle=- passengers=[]");
		// Connect mode outlived both refusals, so the pig can still be selected.
		has(run("click alice pig"), "Selected.");
	}

	@Test
	public void nonLivingEntityIsNotMounted() {
		// BOAT is not alive, so the Server spawns a plain Entity, which neither alice nor bob may
		// mount.
		run("spawn BOAT boat", "alice /ride", "click alice boat", "bob /ride me", "click bob boat");
		has(run("list"), "boat BOAT vehicle=- passengers=[]", "bob PLAYER vehicle=- passengers=[]");
		run("click alice pig");
		has(run("list"), "alice PLAYER vehicle=pig");
	}

	@Test
	public void moveModeEndsWithRide() throws Exception {
		run("alice /ride move", "alice /ride", "click alice pig");
		// The player leaves the pig without the plugin's involvement; after the wait, move mode
		// must have ended, so the next /ride move turns it on.
		server.entities.get("alice").leaveVehicle();
		Thread.sleep(300);
		has(run("alice /ride move"), "Move mode on.");
	}
}
