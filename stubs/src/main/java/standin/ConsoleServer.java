// Stand-in for a Bukkit server: it loads one plugin, enables it and runs its console until "stop".
// It has no world, no ticks and no network; players are made on first mention.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Skeleton;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Console lines: "COMMAND [ARGS]" as the console, which holds every permission; "as PLAYER COMMAND
 * [ARGS]"; "op PLAYER"; "hold PLAYER MATERIAL [DISPLAY NAME]"; "kill PLAYER [CAUSE [DAMAGER
 * [SHOOTER]]]", where a damager or shooter is a player's name or an EntityType (SKELETON:WITHER for
 * a wither skeleton); "stop".
 */
public class ConsoleServer implements Server, PluginManager {
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Handler console;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final CommandSender consoleSender = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println("[to CONSOLE] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** Loads the plugin (a jar, or a classes folder) with its data folder under root, and enables it. */
	public ConsoleServer(File pluginFile, File root, final PrintStream out) throws Exception {
		this.out = out;
		console = new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		logger.setUseParentHandlers(false);
		logger.addHandler(console);
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream pluginYml = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(pluginYml);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public String getName() {
		return "Stand-in server";
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				method.setAccessible(true);
				handlers.add(new Object[] { listener, method });
			}
		}
		handlers.sort(Comparator.comparing(handler -> ((Method) handler[1]).getAnnotation(EventHandler.class).priority()));
	}

	/** Runs one console line. */
	public void command(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "":
				break;
			case "op":
				player(words[1]).op = true;
				break;
			case "as":
				dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
				break;
			case "hold":
				ItemStack item = new ItemStack(Material.valueOf(words[2]));
				if (words.length > 3) {
					item.getItemMeta().setDisplayName(line.trim().split(" +", 4)[3]);
				}
				player(words[1]).itemInHand = item;
				break;
			case "kill":
				kill(words);
				break;
			default:
				dispatch(consoleSender, words);
			}
		} catch (RuntimeException e) {
			out.println("[ERROR] " + line + ": " + e);
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		Map<String, Object> command = description.getCommands().get(words[0]);
		if (command == null) {
			out.println("[ERROR] Unknown command: " + words[0]);
		} else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(String.valueOf(command.get("usage")));
		}
	}

	private StandInPlayer player(String name) {
		if (!players.containsKey(name)) {
			players.put(name, new StandInPlayer(name, out));
		}
		return players.get(name);
	}

	private void kill(String[] words) {
		StandInPlayer victim = player(words[1]);
		victim.lastDamageCause = null;
		if (words.length == 3) {
			victim.lastDamageCause = new EntityDamageEvent(DamageCause.valueOf(words[2]));
		} else if (words.length > 3) {
			Entity shooter = words.length > 4 ? entity(words[4], null, victim) : null;
			victim.lastDamageCause = new EntityDamageByEntityEvent(entity(words[3], shooter, victim), DamageCause.valueOf(words[2]));
		}
		// Every death event here starts with the message "NAME died", whatever the cause, unlike a
		// Bukkit server, which starts it with the vanilla message for that death.
		PlayerDeathEvent event = new PlayerDeathEvent(victim, victim.getName() + " died");
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					out.println("[SEVERE] Could not pass PlayerDeathEvent to " + description.getName() + ":");
					(e.getCause() != null ? e.getCause() : e).printStackTrace(out);
				}
			}
		}
		if (event.getDeathMessage() != null) {
			out.println("[Chat] " + event.getDeathMessage());
		}
	}

	/** A player of that name, who becomes the victim's killer, or a new entity of that type. */
	private Entity entity(String name, final Entity shooter, StandInPlayer victim) {
		final String[] spec = name.split(":");
		final EntityType type;
		try {
			type = EntityType.valueOf(spec[0]);
		} catch (IllegalArgumentException notAType) {
			victim.killer = player(name);
			return victim.killer;
		}
		return (Entity) Proxy.newProxyInstance(Entity.class.getClassLoader(), new Class<?>[] { type.getEntityClass() },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getType":
						return type;
					case "getSkeletonType":
						return Skeleton.SkeletonType.valueOf(spec.length > 1 ? spec[1] : "NORMAL");
					case "getShooter":
						return shooter;
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "toString":
						return type.name();
					default:
						// An entity made here answers only the methods above and throws for any
						// other, unlike a real Bukkit entity.
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	public void stop() {
		plugin.onDisable();
		logger.removeHandler(console);
	}

	/** Arguments: the plugin's jar, and the server's root folder (default: the working directory). */
	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File(args[0]), new File(args.length > 1 ? args[1] : "."), System.out);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			server.command(line);
		}
		server.stop();
	}
}
