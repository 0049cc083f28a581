/*
 * Stand-in for the company's server: starts it from the command line and runs until stopped.
 *   java standin.server.Main [--port N] [--data DIR] [--store DIR]
 * Defaults: the port of the first line of src/main/assets/url.txt (the app's service URL), the
 * shipped sample data stubs/standin/server/data, and <tmp>/standin-server-store for what it
 * receives; paths are taken from the working directory (the project root).
 */

package standin.server;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class Main
{
	private Main()
	{
	}

	/** the port of the app's service URL: the first line of src/main/assets/url.txt (8765 without it) */
	public static int portFromUrlTxt() throws IOException
	{
		File fileUrl = new File("src/main/assets/url.txt");
		List<String> rgline = fileUrl.isFile() ? Files.readAllLines(fileUrl.toPath(), StandardCharsets.UTF_8) : List.of();
		return rgline.isEmpty() ? 8765 : URI.create(rgline.get(0).trim()).getPort();
	}

	public static void main(String[] rgarg) throws Exception
	{
		int port = -1;
		File dirData = new File("stubs/standin/server/data");
		File dirStore = new File(System.getProperty("java.io.tmpdir"), "standin-server-store");
		for (int i = 0; i + 1 < rgarg.length; i += 2)
		{
			switch (rgarg[i])
			{
			case "--port": port = Integer.parseInt(rgarg[i + 1]); break;
			case "--data": dirData = new File(rgarg[i + 1]); break;
			case "--store": dirStore = new File(rgarg[i + 1]); break;
			default: throw new IllegalArgumentException("unknown option " + rgarg[i] + " (--port N, --data DIR, --store DIR)");
			}
		}
		StandinServer srv = new StandinServer(dirData, dirStore).start(port < 0 ? portFromUrlTxt() : port);
		Runtime.getRuntime().addShutdownHook(new Thread(srv::stop));
		Thread.currentThread().join();
	}
}
