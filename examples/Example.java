/*
 * Exercises the driver end to end through plain JDBC calls and needs a server reachable at the
 * URL; dropping the table first lets the program be rerun against the same database.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects through DriverManager, creates a table, inserts two rows, queries them and prints each row.
 * Usage: java -cp target/classes examples/Example.java [JDBC URL]
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// The first command-line argument, if any, replaces the built-in URL; further arguments
		// are ignored.
		String url = args.length > 0 ? args[0]
				: "jdbc:galvonex://localhost:6688/demo?user=sa&password=sa";
		Connection conn = DriverManager.getConnection(url);
		Statement stmt = conn.createStatement();
		stmt.execute("DROP TABLE IF EXISTS person");
		stmt.execute("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(40), born DATE)");

		PreparedStatement insert = conn.prepareStatement("INSERT INTO person VALUES (?, ?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "Ada");
		insert.setDate(3, java.sql.Date.valueOf("1990-05-17"));
		System.out.println("inserted " + insert.executeUpdate() + " row");
		// The same prepared statement is reused: all three parameters are rebound before the
		// second executeUpdate.
		insert.setInt(1, 2);
		insert.setString(2, "Alan");
		insert.setDate(3, java.sql.Date.valueOf("2001-09-30"));
		System.out.println("inserted " + insert.executeUpdate() + " row");

		// ORDER BY id fixes the printed order, row 1 then row 2.
		ResultSet rs = stmt.executeQuery("SELECT id, name, born FROM person ORDER BY id");
		while (rs.next())
			System.out.println(rs.getInt("id") + " " + rs.getString("name") + " " + rs.getDate("born"));
		conn.close();
	}
}
