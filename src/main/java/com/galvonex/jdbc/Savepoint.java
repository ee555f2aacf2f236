/*
 * Holds a savepoint's id and name; named savepoints keep id 0.
 */
package com.galvonex.jdbc;

/**
 * 事务保存点，未命名的保存点使用生成的名字
 */
public class Savepoint implements java.sql.Savepoint {
	private static int nextId = 0;

	private int id;

	private String name;

	public Savepoint() {
		synchronized (Savepoint.class) {
			// The class lock keeps ids unique across threads; the first is 1, named SAVEPOINT_1.
			id = ++nextId;
		}
		name = new StringBuilder("SAVEPOINT_").append(id).toString();
	}

	public Savepoint(String name) {
		this.name = name;
	}

	@Override
	public int getSavepointId() {
		return id;
	}

	@Override
	public String getSavepointName() {
		return name;
	}
}
