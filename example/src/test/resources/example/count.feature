Feature: Count

  Scenario: Miscount on purpose
    Given I have 4 cukes in my belly
    When I eat 1 more
    Then I have 6 cukes
