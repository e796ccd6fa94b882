/*
 * Runs a map of parsed statements in the map's iteration order. Statements marked dependent are
 * never run on their own; they are only queried as checks for others. Any other statement may name
 * one dependency by id. That dependency is evaluated through query, and the outcome decides
 * whether the statement goes to executeUpdate or executeInsert. An error in one statement is
 * logged and the loop moves on, so the result counts the statements that finished without
 * throwing.
 */
package com.cyvotia.app340912.script;

import com.cyvotia.app340912.module.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class StatementExecutor {
	
	/**
	 * Keys are statement ids. With the parser's LinkedHashMap, statements run in document order.
	 * Returns how many ran without an exception.
	 */
	public final int executeAll(Map statements) {
		int executed = 0;
		
		Map independentStatements = new LinkedHashMap();
        Iterator statementIterator = statements.values().iterator();
        Statement currentStatement = null;
        while (statementIterator.hasNext())
        {
            currentStatement = (Statement) statementIterator.next();
            
            if (!currentStatement.isDependent())
            {
            	independentStatements.put(currentStatement.getId(), currentStatement);
            }
        }
        
        
        // An empty map, or one holding only dependent statements, returns 0.
        if (independentStatements.size() <= 0)
        {
        	//no statements to execute
        }
        else
        {
	        statementIterator = independentStatements.values().iterator();
	        while (statementIterator.hasNext())
	        {
	            currentStatement = (Statement) statementIterator.next();
	            
	            boolean execute = true;
	            
	            // Only one level is checked: the dependency's own depends attribute is never
	            // followed.
	            if (currentStatement.getDependsOn() != null)
			    {
	            	// The lookup uses the full map, so the dependency may be dependent or not. If
	            	// it is missing, a warning is logged and the statement still runs.
	            	Statement dependentStatement = (Statement) statements.get(currentStatement.getDependsOn());
				    if (dependentStatement != null)
				    {
				    	execute = evaluateDependency(dependentStatement);
				    }
				    else
				    {
				    	Logger.getLogger().warn("Statement [" + currentStatement.getText() +
				    			"] with ID [" + currentStatement.getId() + "] is said to depend on " +
				    			"statement with ID [" + currentStatement.getDependsOn() + "] but" +
				    			" the latter could not be found.  The dependency will be ignored.");
				    }
			    }
	            
	            if (execute)
	            {
	            	Logger.getLogger().info("Executing script: [" + currentStatement.getText() + "].");
	                try
	                {
	                    // valueOf throws on an unknown mode name and NullPointerException on a
	                    // missing one. Both reach the catch, so the statement is logged as an
	                    // error and not counted.
	                    StatementMode m = StatementMode.valueOf(currentStatement.getMode());
	                    
	                    // A statement in select mode matches neither branch: nothing runs, yet it
	                    // is logged as OK and counted.
	                    if(m.equals(StatementMode.update))
	            		{
	                    	executeUpdate(currentStatement.getText());
	            		}
	                    else if (m.equals(StatementMode.insert))
	                    {
	                    	executeInsert(currentStatement.getText());
	                    }
	                    
	                    Logger.getLogger().info("Script: [" + currentStatement.getText() + "] executed OK.");
	                    
	                    executed++;
	                }
	                catch (Exception e)
	                {
	                    Logger.getLogger().error("Script error occurred on: " + currentStatement.getText() + ": " + e.getMessage());
	                }
	            }
	            else
	            {
	            	Logger.getLogger().info("Script: [" + currentStatement.getText()
	            			+ "] will not be executed due to a failed dependency.");
	            }
	        }
        }
		
		return executed;
	}
	
	/**
	 * Returns true only when the dependency's query outcome matches its expected result under its
	 * condition. Any invalid setting yields false, so the statement that depends on it is skipped.
	 * It first validates the type and condition names, then checks that the answer and condition
	 * suit the type, then resolves the mode. Last, it runs the query, compares the outcome and
	 * closes the result.
	 */
	private boolean evaluateDependency(Statement statement)
	{
		boolean execute = false;
		
		// Only a warning; evaluation continues anyway.
		if (!statement.isDependent())
		{
			Logger.getLogger().warn("Dependent script [" + statement.getText() +
					"] with id [" + statement.getId() + "] should designate " +
							"dependent=\"true\" in configuration");
		}
		
		String answer = statement.getResult();
		ReturnType returnType = null;
		Condition condition = null;
		
		// Assignment inside the test: returnType is set only when a type is given and names a
		// constant. Otherwise execute stays false.
		if (statement.getType() == null
				|| (returnType = (ReturnType) lookup(ReturnType.class, statement.getType())) == null)
		{
			Logger.getLogger().error("Dependent script [" + statement.getText() +
					"] with id [" + statement.getId() + "] does not designate " +
							"a valid return type [" + joinNames(ReturnType.values()) +
							"]. " +
							"Statement will be ignored.");
		}
		else if (statement.getCondition() == null
				|| (condition = (Condition) lookup(Condition.class, statement.getCondition())) == null)
		{
			Logger.getLogger().error("Dependent script [" + statement.getText() +
					"] with id [" + statement.getId() + "] does not designate " +
							"a valid condition [" + joinNames(Condition.values()) +
							"]. " +
							"Statement will be ignored.");
		}
		else
		{	
			//check for valid return type and condition
			try
			{
				// Validates before running anything. string accepts any condition and answer.
				// integer needs a parseable long and a comparison condition. bool needs equal,
				// exists or column_exists.
				switch (returnType)
				{
					case string:
						break;
					case integer:
						// A non-numeric or null answer throws NumberFormatException, which the
						// catch below turns into false.
						Long.parseLong(answer);
						switch (condition)
						{
							case equal:
							case greaterthan:
							case greaterthanequal:
							case lessthan:
							case lessthanequal:
							case notequal:
								break;
							default:
								Logger.getLogger().error("Dependent script [" + statement.getText() +
										"] with id [" + statement.getId() + "] does not describe " +
												"a valid condition [" + condition.name() +
												"] according to the return type [" + returnType.name() + "].  " +
												"Statement will be ignored.");
								return false;
						}
						break;
					case bool:
						// parseBoolean returns false for anything but "true" in any case, null
						// included, so this line never throws.
						Boolean.parseBoolean(answer);
						switch (condition)
						{
							case equal:
							case exists:
							case column_exists:
								break;
							default:
								Logger.getLogger().error("Dependent script [" + statement.getText() +
										"] with id [" + statement.getId() + "] does not describe " +
												"a valid condition [" + condition.name() +
												"] according to the return type [" + returnType.name() + "].  " +
												"Statement will be ignored.");
								return false;
						}
						break;
				}
			}
			catch (Exception e)
			{
				Logger.getLogger().error("Dependent script [" + statement.getText() +
						"] with id [" + statement.getId() + "] does not describe " +
								"a valid return value [" + answer  + "] according to the return type [" + returnType.name() + "].  " +
								"Statement will be ignored.");
				return false;
			}
			
			
			// A missing or unknown mode falls back to select with a warning.
			StatementMode mode = null;
			
			if (statement.getMode() == null)
			{
				Logger.getLogger().warn("Dependent script [" + statement.getText() +
						"] with id [" + statement.getId() + "] does not designate " +
								"a valid mode [" + joinNames(StatementMode.values()) +
								"].  Default mode [" + StatementMode.select.name() + "] will be used.");
				mode = StatementMode.select;
			}
			else if ((mode = (StatementMode) lookup(StatementMode.class, statement.getMode())) == null)
			{
				Logger.getLogger().warn("Invalid statement mode [" + statement.getMode() + "]" +
						" for dependent statement [" + statement.getText() + "] with id [" +
						statement.getId() + "].   Default mode [" + StatementMode.select.name() + "] will be used.");
				mode = StatementMode.select;
			}
			
			// update is accepted only with integer or bool, and even then the evaluation below
			// returns false.
			if (mode == StatementMode.update)
			{
				switch (returnType)
				{
					case integer:
					case bool:
						break;
					default:
						Logger.getLogger().error("Dependent script [" + statement.getText() + "]" +
								" with id [" + statement.getId() + "] does not designate" +
										" a valid return type for mode [" + mode.name() + "]. " +
										"Statement will be ignored.");
						return false;
				}
			}
			
			
			// Declared outside the try so the finally can close it on every path, including when a
			// comparison throws.
			QueryResult queryResult = null;
			try
			{
				switch (mode)
				{
					case select:
					{
						Logger.getLogger().info("Executing dependency script [" + statement.getText() + "]");
						queryResult = query(statement.getText());
						
						switch (returnType)
						{	
							case string:
								// string results always fail the check, so the dependent statement
								// is skipped.
								execute = false;//unsupported
								break;
							case integer:
							{
								long expected = Long.parseLong(answer);
								// With no row the value stays 0. For example, result "0" with
								// equal passes on an empty query, while result "1" with
								// greaterthanequal fails.
								long value = 0;
								if (queryResult.hasRow())
								{
									// Only the first row is compared; any further rows are
									// ignored.
									value = queryResult.readLong();
								}
								switch (condition)
								{		
									case equal:
										execute = value == expected;
										break;
									case greaterthan:
										execute = value > expected;
										break;
									case greaterthanequal:
										execute = value >= expected;
										break;
									case lessthan:
										execute = value < expected;
										break;
									case lessthanequal:
										execute = value <= expected;
										break;
									case notequal:
										execute = value != expected;
										break;
								}
								break;
							}
							case bool:
								switch (condition)
								{
									case equal:
									{
										// For an empty query, expected "false" passes and "true"
										// fails. For example, result "false" with equal gives
										// !false = true.
										if (queryResult.hasRow())
										{
											boolean value = queryResult.readBoolean();
											execute = value == Boolean.parseBoolean(answer);
										}
										else
										{
											//"NOT FOUND" takes the appropriate value as well.
											execute = !Boolean.parseBoolean(answer);
										}
										break;
									}
									case exists:
										// For example, result "true" with exists passes when the
										// query returns at least one row, and result "false"
										// passes when it returns none.
										execute = queryResult.hasRow() == Boolean.parseBoolean(answer);
										break;
									case column_exists:
										// Checks the cursor's column names, so this works even
										// when the query returns no rows.
										execute = queryResult.hasColumn(statement.getColumnName()) == Boolean.parseBoolean(answer);
										break;
								}
								break;
						}
						break;
					}
					// update mode never passes, so its dependent statement is always skipped.
					case update:
						//unsupported
						execute = false;
						break;
				}
			}
			finally
			{
				if (queryResult != null)
				{
					queryResult.close();
				}
			}
					
		}
		
		return execute;
	}
	
	/**
	 * Returns the constant of the given enum type with the given name, or null when none has it.
	 */
	private static Enum lookup(Class type, String name)
	{
		try
		{
			return Enum.valueOf(type, name);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
	
	/**
	 * Produces for example "select,update,insert" for StatementMode.values(); used only in log
	 * messages.
	 */
	private static String joinNames(Enum[] values)
	{
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < values.length; ++i)
		{
			if (i > 0)
			{
				buffer.append(",");
			}

			buffer.append(values[i].name());
		}
		
		return buffer.toString();
	}
	
	/**
	 * The returned result must be closed by the caller, as evaluateDependency does in its finally.
	 */
	public abstract QueryResult query(final String query);
	
	public abstract void executeUpdate(final String query);
	
	public abstract void executeInsert(final String query);

}
